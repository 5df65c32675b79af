/*
 * Supplies a priority and the CloudCenter configuration kind that HyperlinkFactory fetches.
 */
package com.fr.decision.hyperlink;

public interface HyperlinkProvider {
    int priority();

    String cloudCenterKind();
}
