package com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs;

import pager.PageListener;

/**
 * The indicator a CommonNavigatorAdapter hands to the navigator.
 */
public interface IPagerIndicator extends PageListener {
}
