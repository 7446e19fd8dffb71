package cn.lanlavo.international.api.result;

import java.io.Serializable;

public class GetAppUrlResult implements Serializable {
    public String url;
}
