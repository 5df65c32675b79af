// Stand-in for the product's core class com.fr.data.impl.DBTableData: a data set given by an SQL query on a data connection.
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectColConf;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.sql.SqlUtils;
import com.fr.script.Calculator;
import com.fr.script.ParameterTemplate;
import com.fr.stable.Primitive;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data set given by an SQL query on a data connection. The query may hold parameter places {@code ${...}}
 * (or be a formula, see {@link SqlUtils#tryPureSqlText}); each parameter takes its value from the calculator's
 * name spaces, else its default. A value holding a forbidden word of the SQL injection settings is refused,
 * special characters are escaped when those settings say so ({@link EscapeSqlHelper}). The query runs when the
 * data model is first read; its rows are then held in memory.
 */
public class DBTableData extends TableData {

    private static final long serialVersionUID = 1L;

    private Conf<String> query = Holders.simple("");
    private Conf<Connection> database = Holders.obj(null, Connection.class);
    private ObjectColConf<Collection<Parameter>> parameters = Holders.objCollection(new ArrayList<Parameter>(), Parameter.class, true);
    private Conf<Integer> maxMemRowCount = Holders.simple(-1);
    private Conf<String> pageQuerySql = Holders.simple("");
    private Conf<Boolean> share = Holders.simple(false);
    private Conf<String> dataQueryProcessor = Holders.simple("");

    public String getQuery() {
        return query.get();
    }

    public void setQuery(String query) {
        this.query.set(query == null ? "" : query);
    }

    public Connection getDatabase() {
        return database.get();
    }

    public void setDatabase(Connection database) {
        this.database.set(database);
    }

    public void setParameters(ParameterProvider[] parameters) {
        List<Parameter> list = new ArrayList<Parameter>();
        if (parameters != null) {
            for (ParameterProvider provider : parameters) {
                list.add(provider instanceof Parameter ? (Parameter) provider : new Parameter(provider.getName(), provider.getValue()));
            }
        }
        this.parameters.set(list);
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        return parameters.get().toArray(new ParameterProvider[0]);
    }

    /**
     * @return rows the report engine keeps in memory before paging to disk (-1: all); kept for the designer
     */
    public int getMaxMemRowCount() {
        return maxMemRowCount.get();
    }

    public void setMaxMemRowCount(int maxMemRowCount) {
        this.maxMemRowCount.set(maxMemRowCount);
    }

    /**
     * @return the query the report engine pages with; kept for the designer
     */
    public String getPageQuerySql() {
        return pageQuerySql.get();
    }

    public void setPageQuerySql(String pageQuerySql) {
        this.pageQuerySql.set(pageQuerySql == null ? "" : pageQuerySql);
    }

    /**
     * @return whether the report engine shares the result between users; kept for the designer
     */
    public boolean isShare() {
        return share.get();
    }

    public void setShare(boolean share) {
        this.share.set(share);
    }

    /**
     * @return the mark of the plugin that processes the query; none is installed here, kept for the designer
     */
    public String getDataQueryProcessor() {
        return dataQueryProcessor.get();
    }

    public void setDataQueryProcessor(String dataQueryProcessor) {
        this.dataQueryProcessor.set(dataQueryProcessor == null ? "" : dataQueryProcessor);
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        return new DBDataModel(calculator, -1, 0);
    }

    @Override
    public DataModel createDataModel(Calculator calculator, int rowCount) {
        return new DBDataModel(calculator, rowCount, 0);
    }

    @Override
    public DataModel createDataModelWithTimeout(Calculator calculator, int timeout) {
        return new DBDataModel(calculator, -1, timeout);
    }

    /**
     * The query with its parameter places filled.
     */
    String renderQuery(Calculator calculator) throws TableDataException {
        String template = SqlUtils.tryPureSqlText(getQuery());
        final Map<String, Object> values = new HashMap<String, Object>();
        for (Parameter parameter : parameters.get()) {
            values.put(parameter.getName(), parameter.getValue());
        }
        for (String name : ParameterTemplate.parameterNames(template)) {
            Object value = null;
            if (calculator != null) {
                try {
                    value = calculator.evalValue("=$" + name);
                } catch (Exception ignore) {
                    // no value from the calculator: the default is used
                }
            }
            if (value != null && !(value instanceof Primitive)) {
                values.put(name, value);
            }
        }
        Calculator filled = Calculator.createCalculator();
        filled.pushNameSpace(new AbstractNameSpace() {
            @Override
            public Object getVariable(Object name, CalculatorProvider cal) {
                String key = String.valueOf(name);
                return values.get(key.startsWith("$") ? key.substring(1) : key);
            }
        });
        final EscapeSqlHelper helper = EscapeSqlHelper.getInstance();
        final String[] refused = new String[1];
        String sql;
        try {
            sql = ParameterTemplate.render(template, filled, value -> {
                if (helper.hasForbidWord(value)) {
                    refused[0] = value;
                    return "";
                }
                return helper.escape(value);
            });
        } catch (RuntimeException e) {
            throw new TableDataException("The query's parameters can't be filled: " + e.getMessage(), e);
        }
        if (refused[0] != null) {
            throw new TableDataException("A parameter value holds a forbidden word: " + refused[0]);
        }
        return sql;
    }

    private final class DBDataModel extends ListDataModel {

        private final Calculator calculator;
        private final int rowCount;
        private final int timeout;

        private DBDataModel(Calculator calculator, int rowCount, int timeout) {
            this.calculator = calculator;
            this.rowCount = rowCount;
            this.timeout = timeout;
        }

        @Override
        protected void load() throws TableDataException {
            Connection connection = getDatabase();
            if (connection == null) {
                throw new TableDataException("The data set has no data connection");
            }
            String sql = renderQuery(calculator);
            java.sql.Connection jdbc;
            try {
                jdbc = connection.createConnection();
            } catch (Exception e) {
                throw new TableDataException("The data connection can't be opened: " + e.getMessage(), e);
            }
            try {
                Statement statement = jdbc.createStatement();
                try {
                    if (rowCount >= 0) {
                        statement.setMaxRows(Math.max(1, rowCount));
                    }
                    if (timeout > 0) {
                        statement.setQueryTimeout(timeout);
                    }
                    ResultSet rs = statement.executeQuery(sql);
                    try {
                        read(rs, connection);
                    } finally {
                        rs.close();
                    }
                } finally {
                    statement.close();
                }
            } catch (SQLException e) {
                throw new TableDataException("The query failed: " + e.getMessage(), e);
            } finally {
                try {
                    jdbc.close();
                } catch (SQLException ignore) {
                    // already closed
                }
            }
        }

        private void read(ResultSet rs, Connection connection) throws SQLException {
            ResultSetMetaData meta = rs.getMetaData();
            int count = meta.getColumnCount();
            List<String> names = new ArrayList<String>();
            for (int i = 1; i <= count; i++) {
                String label = meta.getColumnLabel(i);
                names.add(label == null || label.isEmpty() ? meta.getColumnName(i) : label);
            }
            List<Object[]> data = new ArrayList<Object[]>();
            while ((rowCount < 0 || data.size() < rowCount) && rs.next()) {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++) {
                    row[i] = value(rs.getObject(i + 1), connection);
                }
                data.add(row);
            }
            columnNames = names;
            rows = data;
        }

        private Object value(Object value, Connection connection) throws SQLException {
            if (value instanceof Clob) {
                Clob clob = (Clob) value;
                StringBuilder sb = new StringBuilder();
                try (Reader reader = clob.getCharacterStream()) {
                    char[] buffer = new char[4096];
                    int n;
                    while ((n = reader.read(buffer)) > 0) {
                        sb.append(buffer, 0, n);
                    }
                } catch (java.io.IOException e) {
                    throw new SQLException(e);
                }
                return connection.convertText(sb.toString());
            }
            if (value instanceof Blob) {
                Blob blob = (Blob) value;
                return blob.getBytes(1, (int) blob.length());
            }
            if (value instanceof String) {
                return connection.convertText((String) value);
            }
            return value;
        }
    }
}
