/*
 * Declares a single no-argument callback, invoked to ask that more items be loaded.
 */
package com.galletor.koreandrama.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
