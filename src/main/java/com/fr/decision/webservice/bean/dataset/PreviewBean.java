package com.fr.decision.webservice.bean.dataset;

import com.fr.decision.webservice.bean.BaseBean;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览服务器数据集的请求：数据集名称和参数
 */
public class PreviewBean extends BaseBean {

    private static final long serialVersionUID = 3471902816696921513L;

    private List<ParameterBean> parameters = new ArrayList<ParameterBean>();
    private String datasetName;

    public List<ParameterBean> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterBean> parameters) {
        this.parameters = parameters;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }
}
