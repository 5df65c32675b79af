// Stand-in for the product's core class com.fr.web.struct.impl.SocketIO: the page unit of the socket.io client script.
package com.fr.web.struct.impl;

import com.fr.web.struct.Component;
import com.fr.web.struct.category.ScriptPath;

public class SocketIO extends Component {

    public static final SocketIO KEY = new SocketIO();

    private SocketIO() {
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/ui/socket.io.min.js");
    }
}
