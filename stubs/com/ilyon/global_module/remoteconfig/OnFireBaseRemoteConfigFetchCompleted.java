// Stand-in for the maker's common library: the remote config fetch callback.
package com.ilyon.global_module.remoteconfig;

public interface OnFireBaseRemoteConfigFetchCompleted {
    void onFetchCompleted(boolean didFetchSucceed);
}
