package com.lanlavo.ui.sliver
