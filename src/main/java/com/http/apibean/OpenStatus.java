/*
 * Ten switchable modules; in declaration order SEARCH lines up with module_id 1 and SEARCHRANK
 * with 10.
 */
package com.http.apibean;

/**
 * 功能模块开关，AppConfigHelper.isModuleOpen 把它们对应到 SwitchApi 的 module_id 1..10
 */
public enum OpenStatus {
    SEARCH, CATE, TOPIC, RANK, AUDIT, PRIVACY, HISTORY, INVITE, FEEDBACK, SEARCHRANK
}
