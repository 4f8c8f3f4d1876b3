/*
 * Three reference names, each carrying a rawValue string identical to its constant's name.
 */
package com.sytenia.model

enum class RecordRefName(val rawValue: String) {
    refId("refId"),
    partnerRefId("partnerRefId"),
    rewardRefId("rewardRefId");
    
    companion object {
    }
}
