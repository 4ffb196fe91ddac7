// Stand-in for the unavailable SmartAndroid (com.tandong.sa) ORM: DELETE FROM a model's table.
package com.tandong.sa.sql.query;

import com.tandong.sa.sql.ActiveAndroid;
import com.tandong.sa.sql.Model;

public class Delete {
    private Class<? extends Model> type;
    private String where;
    private String[] args;

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Delete where(String clause, Object... values) {
        where = clause;
        args = new String[values.length];
        for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase(type).delete(ActiveAndroid.getTableName(type), where, args);
    }
}
