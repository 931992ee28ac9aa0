// Stand-in for the maker's common library: the bridge the game hands to its modules.
package com.ilyon.global_module;

import android.content.SharedPreferences;

public interface BridgeInterface {
    SharedPreferences getSharedPreferncesInstance();
}
