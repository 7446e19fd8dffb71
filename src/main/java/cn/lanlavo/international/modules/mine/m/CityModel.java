/*
 * Holds one node of a city tree: an id, a display name, a version string and an optional list of
 * child cities of the same type. It is Serializable, so a node and its whole child list can travel
 * together.
 */
package cn.lanlavo.international.modules.mine.m;

import java.io.Serializable;
import java.util.ArrayList;

public class CityModel implements Serializable{
	private String cityId;
	private String cityName;
	/**
	 * Child nodes of the same type, so each city nests its sub-areas; null when a node has no
	 * children set.
	 */
	private ArrayList<CityModel> childs;
	private String version;// 版本号

	public ArrayList<CityModel> getChilds() {
		return childs;
	}
	public void setChilds(ArrayList<CityModel> childs) {
		this.childs = childs;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	@Override
	public String toString() {
		// The version is left out of this text. The children are printed recursively through their
		// own toString.
		return "CityModel{" +
				"cityId='" + cityId + '\'' +
				", cityName='" + cityName + '\'' +
				", childs=" + childs +
				'}';
	}
}
