/*
 * Persistent log record mapped to the fine_function_process table, holding one function value per
 * row next to the inherited time column. The persistence layer uses the public no-arg constructor,
 * while build creates a record with only the function value set.
 */
package com.fr.decision.system.monitor.function;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Entity
@Table(name = "fine_function_process")
public class FunctionProcessMessage extends AbstractMessage {
    /**
     * 表中具体列名.
     */
    private static final String COLUMN_FUNCTION = "function";


    /**
     * 所有表中需要保存的列名.
     */
    public static final List<String> COLUMNS = Collections.unmodifiableList(
            Arrays.asList(
                    "time",
                    COLUMN_FUNCTION
            )
    );

    /**
     * The column name is the same constant listed in COLUMNS, so the mapped column and the list of
     * saved columns stay in step.
     */
    @Column(name = COLUMN_FUNCTION)
    private String function;

    public FunctionProcessMessage() {
    }

    private FunctionProcessMessage(String function) {
        this.function = function;
    }

    public static FunctionProcessMessage build(String function) {
        return new FunctionProcessMessage(function);
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
