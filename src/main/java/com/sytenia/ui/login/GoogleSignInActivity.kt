/*
 * Shows a sign-in card that links the current user to a Google account and copies their locally
 * stored purchase and reward history into Firestore. onCreate builds the Google sign-in client,
 * starts a read of at most one of the user's records, and loads buy dates, reward dates, reward
 * orders, past buys, past rewards and a transfer key from PrefsHolder into this activity's fields.
 * startSignIn opens the account picker through signInLauncher, firebaseAuthWithGoogle signs in to
 * Firebase with the resulting credential, and saveSignInData writes the collected maps to the
 * user's document before restoring the card and showing a dialog. The card, avatar and progress
 * bar views hold the busy state that isLoading reads.
 */
package com.sytenia.ui.login

import com.google.firebase.auth.AuthCredential
import Wd.F_2
import app.detail.TaskCallback as SuccessListenerAdapter
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.fragment.app.W_2
import androidx.lifecycle.lifecycleScope
import app.launch.CollectionCallback
import auth.FlipEffect
import app.launch.TaskResultHandler as TaskCompletionHandler
import app.launch.HostFragment
import billing2.BillingManager
import app.binding.CardImageBinding
import app.binding.CardItemBinding
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.tasks.Task
import callbacks.FlipState
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import app.constants.Constants
import com.google.firebase.firestore.SetOptions
import app.widget4.FirestoreRepository as FirestoreProvider
import app.json.FailureHandler
import app.ui.WidgetUtils as StaticHelpers
import j.e_2
import app.video.thumbnails.DataBindingBase as SwitchClickListener
import app.prefs.PrefsUtils
import core.PrefsHolder
import util.RecordsSuccessHandler
import app.widget4.FirestoreRepository as UserRecords
import app.widget.util3.WidgetHelper
import java.util.Date

class GoogleSignInActivity : BaseActivityForEdgeToEdge() {
    /**
     * Nullable and set in onCreate; every other method dereferences it with !!, so none of them
     * may run before onCreate.
     */
    var binding: CardImageBinding? = null
    lateinit var googleSignInClient: GoogleSignInClient
    lateinit var auth: FirebaseAuth
    val viewModel: BillingManager by viewModels()

    /**
     * Keys are product keys plus one "users_" entry for the current user, and values are the dates
     * saved under "buys".
     */
    var buyDates: MutableMap<String, Date> = mutableMapOf()
    var pastBuys: MutableList<String> = mutableListOf()
    var rewardDates: MutableMap<String, Date> = mutableMapOf()
    var rewardOrderDates: MutableMap<String, String> = mutableMapOf()
    var pastRewards: MutableList<String> = mutableListOf()

    /**
     * Read only in saveSignInData here, where it is merged with pastBuys into the migration key
     * list.
     */
    var pendingBuys: MutableList<String> = mutableListOf()


    /**
     * Saved under "transfers" with the time of saving.
     */
    var transferUserKey: String = ""


    /**
     * Set true by signOutGoogle before the sign-out request is sent.
     */
    var signingOut = false
    var signInPending = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558444)
        // Wraps the first child of the content frame, which is the root of the layout set on the
        // line above.
        binding = CardItemBinding(window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

        auth = FirebaseAuth.getInstance()

        // Firebase needs the ID token that requestIdToken asks for in order to build a credential,
        // and requestEmail adds the account's email to the result.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // Load the signed-in user's latest record
        val completion = CollectionCallback(this, 1)
        val firestore = UserRecords.firestore
        val userId = MyApp.userId
        // With no user id there is nothing to query, so the completion gets an empty list at once
        // and the same callback path runs in both cases.
        if (userId.length == 0) {
            completion.invoke(ArrayList<Any>())
        } else {
            val query = firestore.collection("users").document(userId).collection("records").limit(1L)
            // The failure handler and the success adapter both wrap the same completion, so it
            // runs on either outcome.
            val task = query.get().addOnFailureListener(FailureHandler(completion, 6))
            task.addOnSuccessListener(SuccessListenerAdapter(10, RecordsSuccessHandler(completion, 0)))
        }

        buyDates = PrefsHolder.user.getBuys()
        rewardDates = PrefsHolder.user.getRewards()
        rewardOrderDates = PrefsHolder.user.getRewardOrders()
        // Marks the current user's own key with the current time and an empty reward order, e.g.
        // userId "abc" gives the key "users_abc".
        buyDates["users_" + MyApp.userId] = Date()
        rewardDates["users_" + MyApp.userId] = Date()
        rewardOrderDates["users_" + MyApp.userId] = ""
        pastBuys = PrefsHolder.user.getPastBuys()
        pastRewards = PrefsHolder.user.getPastRewards()
        // Only past buys that have no date yet get the current time, so if pastBuys is ["a","b"]
        // and "a" already has a date, only "b" is added.
        pastBuys.forEach { b ->
            if (!buyDates.containsKey(b)) buyDates[b] = Date()
        }
        pastRewards.forEach { b ->
            if (!rewardDates.containsKey(b)) rewardDates[b] = Date()
        }

        transferUserKey = PrefsHolder.user.getTransferKey()

        val helper = WidgetHelper()

        // The listener is set before initialize, so anything initialize reports can reach it.
        viewModel.listener = helper
        viewModel.initialize()



        binding!!.cardView.setOnClickListener(SwitchClickListener(this, 8))
    }



    fun migratePastBuys(context: Context, pastBuys: List<String>) {
        // Passes the past buys, the context and this activity to a FlipEffect run on
        // lifecycleScope.
        F_2.launch(lifecycleScope, null, FlipEffect(pastBuys, context, this, null), 3)
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is created,
     * before it is started, as the Activity Result API requires; results go to FlipState.
     */
    val signInLauncher =
        registerForActivityResult(W_2(5), FlipState(this, 21) as ActivityResultCallback<Any?>)


    fun firebaseAuthWithGoogle(credential: AuthCredential) {
        // The card's context is captured for the completion handler, which is attached with this
        // activity so the Task API removes it when the activity stops.
        val context = binding!!.cardView.context
        (auth.signInWithCredential(credential) as Task<Any?>)
            .addOnCompleteListener(this, HostFragment(1, this, context))
    }

    fun saveSignInData() {
        val userId = MyApp.userId
        if (userId != null) {
            val dataMap = mapOf(
                "buys" to buyDates,
                "transfers" to mapOf(transferUserKey to Date()),
                "rewards" to rewardDates,
                "rewardOrders" to rewardOrderDates
            )

            val firestore = FirestoreProvider.firestore
            // SetOptions.merge leaves fields that are not in dataMap untouched in the existing
            // document.
            firestore.collection("users").document(userId).set(dataMap, SetOptions.merge())
            // Merges past and pending buys without duplicates, e.g. ["a","b"] and ["b","c"] give
            // "a,b,c".
            val keysString = pastBuys.plus(pendingBuys).distinct().toMutableList().joinToString(",")

            val sharedPreferences = MyApp.instance.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            if (sharedPreferences != null) {
                sharedPreferences.edit().putString("past_buys_add_mycollection_migrate", keysString).apply()
            }

            if (pastBuys.isNotEmpty() || pastRewards.isNotEmpty()) {


                // Each past buy is appended to PrefsHolder's list and the whole list is then
                // rewritten, so the stored string ends up holding every appended id.
                pastBuys.forEach { productId ->
                    PrefsHolder.user.getPastBuys().add(productId)
                    PrefsUtils.writeStringPref(
                        PrefsHolder.user.getPastBuys().joinToString(","),
                        Constants.pastBuysKey
                    )
                    PrefsUtils.writeMapPref(
                        Constants.buyDatesKey,
                        PrefsHolder.user.getBuys()
                    )

                }

                pastRewards.forEach { productId ->
                    PrefsHolder.user.getPastRewards().add(productId)
                }

                // The restored flag is written only when there was past buy or reward data to
                // copy.
                val preferences = MyApp.instance.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                if (preferences != null) {
                    preferences.edit().putBoolean(Constants.pastDataRestoredKey, true).apply()
                }


            }
            // Only the buy and reward date maps are copied to the login prefs, not the reward
            // orders.
            PrefsUtils.writeMapPref("loginDataBuys", buyDates)
            PrefsUtils.writeMapPref("loginDataRewards", rewardDates)
        }
        // The card is reset to its sign-in state before the success dialog is shown.
        showSignInButton()
        val builder = e_2(this).setTitle("")
        val message = StaticHelpers.getString(R.string.successfully_signed_in)
        // Message and cancelable flag are set on the builder's parameters
        val params = builder.a
        params.f = message
        params.m = false
        builder.c()
    }

    /** True while a sign-in or sign-out runs (the progress shows). */
    val isLoading: Boolean
        get() = binding?.progressBar?.visibility == View.VISIBLE

    /** True when a Google account, not an anonymous user, is signed in. */
    val isSignedIn: Boolean
        get() = auth.currentUser?.isAnonymous == false

    /** Shows the progress and opens Google's account picker; the result goes to signInLauncher's callback. */
    fun startSignIn() {
        // The card is disabled so that a second tap cannot launch another picker while one is
        // open.
        binding!!.cardView.setEnabled(false)
        binding!!.avatarImage.setVisibility(View.GONE)
        binding!!.progressBar.setVisibility(View.VISIBLE)
        signInLauncher.launch(googleSignInClient.signInIntent)
    }

    /**
     * Reverses startSignIn and signOutGoogle: it enables the card, shows the avatar, hides the
     * progress bar and sets the title back to the sign-in text.
     */
    fun showSignInButton() {
        binding!!.cardView.setEnabled(true)
        binding!!.avatarImage.setVisibility(View.VISIBLE)
        binding!!.progressBar.setVisibility(View.GONE)
        binding!!.titleText.setText(getString(R.string.sign_in_with_google))
    }


    fun signOutGoogle() {
        signingOut = true
        binding!!.cardView.setEnabled(false)
        binding!!.avatarImage.setVisibility(View.GONE)
        binding!!.progressBar.setVisibility(View.VISIBLE)
        // The title shows the sign-out text while the progress bar runs; TaskCompletionHandler
        // receives the result of the sign-out task.
        binding!!.titleText.setText(getString(R.string.sign_out))
        (googleSignInClient.signOut() as Task<Any?>).addOnCompleteListener(TaskCompletionHandler(this, 0))
    }

    /** Reports success to the caller and closes the screen. */
    fun setResultAndFinish() {
        setResult(RESULT_OK)
        finish()
    }
}
