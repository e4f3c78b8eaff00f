package com.quamedex.spzhwwp.kbdwry.entity;

/**
 * An output format or voice effect: its name, and the FFmpeg arguments or filter it adds, if any.
 */
public class TransformTypeModel {
    private String type;
    /**
     * Stays null until setCmd is called.
     */
    private String cmd;

    public TransformTypeModel(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
