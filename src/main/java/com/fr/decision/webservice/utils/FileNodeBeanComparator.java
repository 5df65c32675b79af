/*
 * Orders file tree nodes. Parent nodes come before all others and sort among themselves by
 * lowercased text. Other nodes are grouped by the order of the supported types from
 * FRContext.getFileNodes(), then sorted by lowercased text within a group. The reverse flag
 * negates the final result, so it flips every ordering, parents-first included.
 */
package com.fr.decision.webservice.utils;

import com.fr.base.FRContext;
import com.fr.decision.webservice.bean.entry.FileNodeBean;

import java.util.Comparator;

public class FileNodeBeanComparator implements Comparator<FileNodeBean> {

    private boolean reverse;

    public FileNodeBeanComparator() {
        this(false);
    }

    public FileNodeBeanComparator(boolean reverse) {
        this.reverse = reverse;
    }

    public int compare(FileNodeBean nameNode1,FileNodeBean nameNode2) {
        int returnVal;
        if(nameNode1.getIsParent()) {
            if(nameNode2.getIsParent()){
                returnVal = nameNode1.getText().toLowerCase().compareTo(nameNode2.getText().toLowerCase());
            } else {
                returnVal = -1;
            }
        } else if(nameNode2.getIsParent()){
            returnVal = 1;
        } else {
            // Neither node is a parent, so order by file type group.
            returnVal = groupByFileType(nameNode1,nameNode2,0);
        }
        if ( reverse ) {
            returnVal = 0 - returnVal;
        }
        return returnVal;
    }

    private int groupByFileType(FileNodeBean nameNode1,FileNodeBean nameNode2,int i){
        // The type list is read again at every recursion level, once for each index tried.
        String strings[]= FRContext.getFileNodes().getSupportedTypes();    //将支持写入配置
        // The first type that exactly one node's text ends with decides the order, and that node
        // goes first. If both end with it, the text decides. With types [.cpt, .frm], comparing
        // a.frm with b.cpt returns 1 at i=0, so b.cpt sorts first.
        if(i<strings.length) {
            if (nameNode1.getText().endsWith(strings[i])) {
                if (nameNode2.getText().endsWith(strings[i])) {
                    return nameNode1.getText().toLowerCase().compareTo(nameNode2.getText().toLowerCase());
                } else {
                    return -1;
                }
            } else {
                if (nameNode2.getText().endsWith(strings[i])) {
                    return 1;
                }
            }
            return groupByFileType(nameNode1,nameNode2,i+1);
        }
        // Neither node ends with any supported type, so such nodes sort after all typed ones, by
        // lowercased text.
        return nameNode1.getText().toLowerCase().compareTo(nameNode2.getText().toLowerCase());
    }
}
