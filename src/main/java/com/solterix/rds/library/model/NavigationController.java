package com.solterix.rds.library.model;

import java.util.HashMap;

/**
 * Mappa nome schermata -> classe del fragment da aprire.
 */
public class NavigationController {

    private HashMap<String, Class> fragmentList;

    public void setFragmentList(HashMap<String, Class> fragmentList) {
        this.fragmentList = fragmentList;
    }

    // classe del fragment per quel nome, null se non c'è
    public Class getFragmentClass(String screenName) {
        return fragmentList != null ? fragmentList.get(screenName) : null;
    }
}
