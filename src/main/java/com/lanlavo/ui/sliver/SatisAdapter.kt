/*
 * Adds no members; only constructs LoadMoreWrapper with the given Context.
 */
package com.lanlavo.ui.sliver

import android.content.Context
import com.lanlavo.ui.sliver.recyclerview.wrapper.LoadMoreWrapper

class SatisAdapter(mContext: Context) : LoadMoreWrapper(mContext)
