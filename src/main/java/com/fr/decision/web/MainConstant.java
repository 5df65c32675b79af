package com.fr.decision.web;

import com.fr.decision.web.constant.ConstantGenerator;
import com.fr.web.struct.Component;
import com.fr.web.struct.category.FileType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

/**
 * 前端常量脚本（Dec.Constant），由 ConstantGenerator 按后端常量生成
 */
public class MainConstant extends Component {

    public static final MainConstant KEY = new MainConstant();

    private MainConstant() {
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build(ConstantGenerator.class.getName(), FileType.CLASS);
    }

    @Override
    public StylePath style() {
        return StylePath.EMPTY;
    }
}
