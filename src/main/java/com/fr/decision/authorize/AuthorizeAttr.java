/*
 * Holds five on/off authority switches, each in a Conf holder that defaults to false. The grade,
 * edit-report and schedule switches depend on whether the license supports multiple privileges, a
 * flag read once when the object is built. Grade and edit-report apply that flag both when stored
 * and when read; schedule applies it only when stored. Data-connection and post switches ignore
 * it. readXML fills every switch through the setters, so the license rule also applies to loaded
 * values.
 */
package com.fr.decision.authorize;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.license.function.VT4FR;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class AuthorizeAttr extends UniqueKey implements XMLable {
    public static final String XML_TAG = "AuthorizeAttr";
    private static final long serialVersionUID = 2592402760470903684L;

    /**
     * Read once per instance from the license, not from a Conf holder, so a later license change
     * does not reach an existing object.
     */
    private boolean supportMultiPrivilege = VT4FR.MultiPrivilege.isSupport();
    private Conf<Boolean> gradeAuthority = Holders.simple(false);
    private Conf<Boolean> editReportAuthority = Holders.simple(false);
    private Conf<Boolean> dataConnectionAuthority = Holders.simple(false);
    private Conf<Boolean> postAuthority = Holders.simple(false);
    private Conf<Boolean> scheduleAuthority = Holders.simple(false);

    public boolean isGradeAuthority() {
        // Both must hold: if the stored value is true but the license is unsupported, this returns
        // false.
        return supportMultiPrivilege && gradeAuthority.get();
    }

    public void setGradeAuthority(boolean gradeAuthority) {
        // When unsupported, true is stored as false, so the stored value stays false even if the
        // license later allows it.
        this.gradeAuthority.set(supportMultiPrivilege && gradeAuthority);
    }

    public boolean isEditReportAuthority() {
        return supportMultiPrivilege && editReportAuthority.get();
    }

    public boolean isDataConnectionAuthority() {
        // Not gated by the license: the stored value is returned as it is.
        return dataConnectionAuthority.get();
    }

    public void setDataConnectionAuthority(boolean dataConnectionAuthority) {
        this.dataConnectionAuthority.set(dataConnectionAuthority);
    }

    public void setEditReportAuthority(boolean editReportAuthority) {
        this.editReportAuthority.set(supportMultiPrivilege && editReportAuthority);
    }

    public boolean isPostAuthority() {
        return postAuthority.get();
    }

    public void setPostAuthority(boolean postAuthority) {
        this.postAuthority.set(postAuthority);
    }

    public boolean isScheduleAuthority() {
        return scheduleAuthority.get();
    }

    public void setScheduleAuthority(boolean scheduleAuthority) {
        // Gated only here, on write; isScheduleAuthority returns whatever was stored.
        this.scheduleAuthority.set(supportMultiPrivilege && scheduleAuthority);
    }

    @Override
    @Deprecated
    public void readXML(XMLableReader reader) {
        // Does nothing unless the reader is on a child node whose tag equals XML_TAG.
        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            if(tagName.equals(XML_TAG)){
                // A missing attribute reads as false. Going through the setters applies the
                // license rule, so gradeAuthority="true" is stored as false when multiple
                // privileges are unsupported.
                setGradeAuthority(reader.getAttrAsBoolean("gradeAuthority", false));
                setEditReportAuthority(reader.getAttrAsBoolean("editReportAuthority", false));
                setDataConnectionAuthority(reader.getAttrAsBoolean("dataConnectionAuthority", false));
                setPostAuthority(reader.getAttrAsBoolean("postAuthority", false));
                setScheduleAuthority(reader.getAttrAsBoolean("scheduleAuthority", false));
            }
        }
    }

    @Override
    @Deprecated
    public void writeXML(XMLPrintWriter writer) {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();

    }
}
