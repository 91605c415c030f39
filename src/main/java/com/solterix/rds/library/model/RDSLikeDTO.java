/*
 * Pairs an object id with a like count. The one-argument constructor starts the count at 1, while
 * the no-argument one leaves objId null and likes at 0.
 */
package com.solterix.rds.library.model;

import java.io.Serializable;

public class RDSLikeDTO implements Serializable {

    private String objId;
    private int likes;

    public RDSLikeDTO() {

    }

    public RDSLikeDTO(String objId) {
        this.objId = objId;
        this.likes = 1;
    }

    public RDSLikeDTO(String objId, int likes) {
        this.objId = objId;
        this.likes = likes;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

}
