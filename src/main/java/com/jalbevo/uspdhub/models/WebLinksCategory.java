/*
 * Holds one web-link category, with its ID, name and owning profile, as the WebLinks parser fills
 * it from a Category element.
 */
package com.jalbevo.uspdhub.models;

public class WebLinksCategory {
    public String mProfileID;
    public String mWeblinksCatID;
    public String mWeblinksCatName;

    public String getmProfileID() {
        return mProfileID;
    }

    public void setmProfileID(String mProfileID) {
        this.mProfileID = mProfileID;
    }

    public String getmWeblinksCatID() {
        return mWeblinksCatID;
    }

    public void setmWeblinksCatID(String mWeblinksCatID) {
        this.mWeblinksCatID = mWeblinksCatID;
    }

    public String getmWeblinksCatName() {
        return mWeblinksCatName;
    }

    public void setmWeblinksCatName(String mWeblinksCatName) {
        this.mWeblinksCatName = mWeblinksCatName;
    }
}
