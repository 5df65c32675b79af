// Stand-in for the product's core enum com.fr.web.ResourceType: how a web resource is sent, by its file type.
package com.fr.web;

/**
 * FILE: text (scripts, styles, pages) written as characters; OTHER: binary (images, fonts) copied as bytes;
 * NONE: a type that is not served.
 */
public enum ResourceType {
    FILE,
    OTHER,
    NONE
}
