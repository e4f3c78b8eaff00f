// Replacement for LitePal's row base class (LitePal is not served).
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    /**
     * The row's id, 0 until saved.
     */
    public long baseObjId;

    /**
     * Inserts the row (values passed as parameters) and keeps its id.
     */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                String column = field.getName().toLowerCase();
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else values.put(column, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        baseObjId = LitePal.table(getClass()).insert(getClass().getSimpleName().toLowerCase(), null, values);
        return baseObjId != -1;
    }
}
