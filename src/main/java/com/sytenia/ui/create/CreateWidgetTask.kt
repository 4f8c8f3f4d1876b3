/*
 * Runs one UI action on a CreateWidgetActivity, chosen by the integer code given at construction.
 * Code 0 reloads the list and the initial HTML for the widget type, 1 shows the timed dialog from
 * MessageDialogHelper, 2 to 4 tear that dialog down and hide the overlay, and any other code
 * applies the launch request. The dialog and timer are shared fields on MessageDialogHelper, so a
 * teardown acts on whatever those fields hold when it runs.
 */
package com.sytenia.ui.create

import logging.LoggerHolder
import app.strings.MessageDialogHelper

class CreateWidgetTask(private val activity: CreateWidgetActivity, private val action: Int) : Runnable
{
    override fun run()
    {
        // with(activity) makes binding, html, widgetType and the other bare names below resolve to
        // members of the activity.
        with(activity)
        {

            when (action)
            {
                0 ->
                {
                    binding.recyclerView.adapter?.notifyDataSetChanged()
                    // A widget type with no entry in initialHtmlByType falls back to an empty
                    // string, and html is stored before it is loaded.
                    html = initialHtmlByType[widgetType] ?: ""
                    loadHtml(html)
                }

                1 ->
                {
                    try
                    {
                        // A failure while showing the dialog is swallowed, so this branch never
                        // throws out of run().
                        MessageDialogHelper.showTimedDialog(activity)
                    }
                    catch (e: Exception)
                    {
                    }
                }

                2 ->
                {
                    try
                    {
                        // Only a dialog that is showing gets dismissed; the fields are then
                        // cleared, so a repeated teardown finds null and does nothing.
                        if (MessageDialogHelper.dialog?.isShowing == true)
                        {
                            MessageDialogHelper.dialog?.dismiss()
                        }
                        MessageDialogHelper.dialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        LoggerHolder.logger.log()
                    }
                    catch (e: Exception)
                    {
                        // Logging the failure can itself throw; swallowing that lets hideOverlay
                        // below still run.
                        try
                        {
                            LoggerHolder.logger.log()
                        }
                        catch (e2: Exception)
                        {
                        }
                    }

                    // Runs whether or not the teardown above succeeded.
                    hideOverlay()
                }

                3 ->
                {
                    try
                    {
                        // Same teardown as code 2, step for step.
                        if (MessageDialogHelper.dialog?.isShowing == true)
                        {
                            MessageDialogHelper.dialog?.dismiss()
                        }
                        MessageDialogHelper.dialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        LoggerHolder.logger.log()
                    }
                    catch (e: Exception)
                    {
                        try
                        {
                            LoggerHolder.logger.log()
                        }
                        catch (e2: Exception)
                        {
                        }
                    }

                    hideOverlay()
                }

                4 ->
                {
                    // A third identical teardown; a change to any one of codes 2 to 4 must be
                    // copied to the other two to keep them alike.
                    try
                    {
                        if (MessageDialogHelper.dialog?.isShowing == true)
                        {
                            MessageDialogHelper.dialog?.dismiss()
                        }
                        MessageDialogHelper.dialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        LoggerHolder.logger.log()
                    }
                    catch (e: Exception)
                    {
                        try
                        {
                            LoggerHolder.logger.log()
                        }
                        catch (e2: Exception)
                        {
                        }
                    }

                    hideOverlay()
                }

                else -> applyLaunchRequest()
            }
        }
    }
}
