/*
 * Provides the REST endpoints for server data sets: listing them, reading columns and parameters,
 * creating, updating, deleting and previewing. Every handler passes straight through to the
 * ServerDataSetService singleton. Reads wrap the service result in Response.ok, while writes that
 * yield nothing return Response.success. The class-level refer applies to all handlers, except the
 * two lookups that set required = false. Both preview endpoints default to 200 rows when no
 * rowCount is given.
 */
package com.fr.web.controller.decision.api.dataset;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.dataset.PreviewBean;
import com.fr.decision.webservice.bean.dataset.ServerDataSetBean;
import com.fr.decision.webservice.v10.datasource.dataset.ServerDataSetService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}")
@VisitRefer(refer = "decision-management-connection-dataset")
public class DataSetResource {

    /**
     * Lists the server data sets. The class-level refer requirement is relaxed here with required
     * = false.
     */
    @RequestMapping(value = "/serverdatasets", method = RequestMethod.GET)
    @ResponseBody
    @VisitRefer(required = false)
    public Response getServerDataSets(HttpServletRequest req, HttpServletResponse res,
                                               @PathVariable("version") String version) throws Exception {
        return Response.ok(ServerDataSetService.getInstance().getServerDataSetList());
    }

    /**
     * The data set name is bound from the path through FinePathVariable rather than the plain
     * PathVariable used for version. The service returns the columns for that name.
     */
    @RequestMapping(value = "/{datasetname}/datasetcolumns", method = RequestMethod.GET)
    @ResponseBody
    @VisitRefer(required = false)
    public Response getDataSetColumns(HttpServletRequest req, HttpServletResponse res,
                                               @PathVariable("version") String version,
                                               @FinePathVariable("datasetname") String dataSetName) throws Exception {
        return Response.ok(ServerDataSetService.getInstance().getDataSetColumns(dataSetName));
    }

    /**
     * The single path /dataset serves four verbs. GET lists all data sets, POST adds one, PUT
     * updates one and DELETE removes one.
     */
    @RequestMapping(value = "/dataset", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllDataSets(HttpServletRequest req, HttpServletResponse res,
                                            @PathVariable("version") String version) throws Exception {
        return Response.ok(ServerDataSetService.getInstance().getAllDataSets());
    }

    @RequestMapping(value = "/dataset", method = RequestMethod.POST)
    @ResponseBody
    public Response addDataSet(HttpServletRequest req, HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @RequestBody ServerDataSetBean dataSet) throws Exception {
        // Response.success is reached only if the add returns normally. Any exception from the
        // service leaves through the throws clause instead.
        ServerDataSetService.getInstance().addServerDataSet(dataSet);
        return Response.success();
    }

    @RequestMapping(value = "/dataset", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateDataSet(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version,
                                           @RequestBody ServerDataSetBean dataSet) throws Exception {
        // The whole data set definition comes from the JSON body. The service decides how to match
        // it to the stored data set it replaces.
        ServerDataSetService.getInstance().updateServerDataSet(dataSet);
        return Response.success();
    }

    /**
     * DELETE still reads a JSON body, but only its data set name is used. This method declares no
     * checked exceptions, so only unchecked ones can leave it.
     */
    @RequestMapping(value = "/dataset", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteDataSet(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version,
                                           @RequestBody ServerDataSetBean dataset) {
        ServerDataSetService.getInstance().deleteServerDataSet(dataset.getDatasetName());
        return Response.success();
    }

    @RequestMapping(value = "/dataset/param", method = RequestMethod.POST)
    @ResponseBody
    public Response refreshParameters(HttpServletRequest req, HttpServletResponse res,
                                               @PathVariable("version") String version,
                                               @RequestBody ServerDataSetBean dataset) throws Exception {
        // Returns the parameter names the service works out from the posted data set definition.
        return Response.ok(ServerDataSetService.getInstance().getParameterNames(dataset));
    }

    /**
     * rowCount falls back to 200 when the query parameter is absent. For example,
     * /dataset/preview?rowCount=50 calls preview(50, dataSet), and a request with no rowCount
     * calls preview(200, dataSet).
     */
    @RequestMapping(value = "/dataset/preview", method = RequestMethod.POST)
    @ResponseBody
    public Response preview(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version,
                                     @RequestBody ServerDataSetBean dataSet,
                                     @RequestParam(value = "rowCount", required = false, defaultValue = "200") Integer rowCount) throws Exception {
        return Response.ok(ServerDataSetService.getInstance().preview(rowCount, dataSet));
    }

    @RequestMapping(value = "/dataset/preview/exist", method = RequestMethod.POST)
    @ResponseBody
    public Response previewExsitDataSet(HttpServletRequest req, HttpServletResponse res,
                                                 @PathVariable("version") String version,
                                                 @RequestBody PreviewBean preview,
                                                 @RequestParam(value = "rowCount", required = false, defaultValue = "200") Integer rowCount) throws Exception {
        // Uses the preview overload that takes a PreviewBean instead of a full ServerDataSetBean,
        // with the same rowCount default of 200.
        return Response.ok(ServerDataSetService.getInstance().preview(rowCount, preview));
    }
}
