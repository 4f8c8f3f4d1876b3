/*
 * Captures List<ScheduledNotification> as a Gson TypeToken so a JSON array keeps its element type.
 */
package com.sytenia.helper

import com.google.gson.reflect.TypeToken
import com.sytenia.entity.ScheduledNotification

class ScheduledNotificationListType : TypeToken<List<ScheduledNotification>>()
