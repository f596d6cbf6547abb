/*
 * Starts a Google ID-token sign-in for the web layer. It checks the caller's nonce, builds a
 * credential request with one Google ID option that carries the app's web client ID and that
 * nonce, and then picks a credential provider to serve the request. The result or error goes back
 * to the Capacitor call through a bridge built from that call. Callbacks run on the main thread.
 */
package com.selvonia.app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.core.os.ExecutorCompat;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.selvonia.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import unnamed.CredentialBridge;
import unnamed.CredentialError;
import unnamed.CredentialRequest;
import unnamed.CredentialSource;
import unnamed.FrameworkCredentialSource;
import unnamed.GoogleIdOption;

@CapacitorPlugin(name = "SelvoNiaAuth")
public class SelvoNiaAuthPlugin extends Plugin {

    @PluginMethod
    public void googleSignIn(PluginCall call) throws PackageManager.NameNotFoundException {
        // Only a nonce of exactly 64 lowercase hex digits is accepted.
        String nonce = call.getString("nonce", null);
        // The null check comes first, because calling matches on null would throw. A 64-character
        // nonce with any uppercase digit, such as "A", fails the pattern.
        if (nonce == null || !nonce.matches("[0-9a-f]{64}")) {
            call.reject(
                "Google sign-in could not start. Please try again.",
                "BAD_NONCE",
                null
            );
            // Returning here keeps a rejected call from also starting a request.
            return;
        }

        // The client ID comes from app resources, so it is not part of the call's input.
        String webClientId = getContext().getString(R.string.google_web_client_id);

        GoogleIdOption googleIdOption = new GoogleIdOption(webClientId, nonce);

        List<GoogleIdOption> options = new ArrayList<>();
        options.add(googleIdOption);

        CredentialRequest request = new CredentialRequest(options);

        Context context = getContext();
        Activity activity = getActivity();

        CancellationSignal cancellationSignal = new CancellationSignal();

        // Context.getMainExecutor exists only from API 28 (P). Older versions get the same
        // main-thread delivery by wrapping a main-looper Handler.
        Executor executor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            executor = context.getMainExecutor();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            executor = ExecutorCompat.create(handler);
        }

        // This bridge wraps the plugin call and is the receiver of the eventual result or error.
        CredentialBridge callback = new CredentialBridge(call);

        // This second bridge is built from the activity. It supplies the owner activity used for
        // the device checks below and the fallback provider.
        CredentialBridge cmHelper = new CredentialBridge(activity);

        CredentialSource selectedProvider = null;

        // From Android 14 the platform credential framework is used when the
        // device offers it; otherwise, and on TV or automotive devices, the
        // fallback provider is used.
        if (!Objects.equals(request, "androidx.credentials.TYPE_CLEAR_RESTORE_CREDENTIAL")) {
            Activity owner = (Activity) cmHelper.owner;
            if (owner.getPackageManager().hasSystemFeature("android.software.leanback") ||
                    owner.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                selectedProvider = cmHelper.fallbackProvider();
            } else {
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    FrameworkCredentialSource googleProvider = new FrameworkCredentialSource(owner);
                    boolean isAvailable = googleProvider.isAvailableOnDevice();
                    // When the framework source reports it is unavailable, this leaves null so the
                    // next step switches to the fallback.
                    selectedProvider = isAvailable ? googleProvider : null;
                    if (selectedProvider == null) {
                        selectedProvider = cmHelper.fallbackProvider();
                    }
                } else if (sdkInt <= Build.VERSION_CODES.TIRAMISU) {
                    selectedProvider = cmHelper.fallbackProvider();
                }
            }
        } else {
            selectedProvider = cmHelper.fallbackProvider();
        }

        // The fallback provider may itself be null. In that case error code 2 is reported through
        // the call's bridge, and no request is made.
        if (selectedProvider == null) {
            callback.onError(new CredentialError("getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added", (byte) 2));
            return;
        }

        selectedProvider.onGetCredential(activity, request, cancellationSignal, executor, callback);
    }
}
