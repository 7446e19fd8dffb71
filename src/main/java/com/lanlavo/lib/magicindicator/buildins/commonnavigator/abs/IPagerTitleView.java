package com.lanlavo.lib.magicindicator.buildins.commonnavigator.abs;

import pager.ItemCallback;

/**
 * A title a CommonNavigatorAdapter hands to the navigator.
 */
public interface IPagerTitleView extends ItemCallback {
}
