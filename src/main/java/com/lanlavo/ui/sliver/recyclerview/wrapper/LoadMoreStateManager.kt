package com.lanlavo.ui.sliver.recyclerview.wrapper

/**
 * Handed to the load-more callback of a list; it names the list (wrapper) that asked for more.
 */
class LoadMoreStateManager(val wrapper: LoadMoreWrapper)
