/*
 * A LitePal-persisted record that holds nothing but the file path of a saved photo.
 */
package com.quamedex.spzhwwp.kbdwry.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A saved photo.
 */
public class WorkModel extends LitePalSupport {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
