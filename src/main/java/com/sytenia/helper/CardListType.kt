/*
 * Captures the generic type List<Map<String, Any>> as a Gson TypeToken so parsed JSON keeps its
 * element type.
 */
package com.sytenia.helper

import com.google.gson.reflect.TypeToken

class CardListType : TypeToken<List<Map<String, Any>>>()
