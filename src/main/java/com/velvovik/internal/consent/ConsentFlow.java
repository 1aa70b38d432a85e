/*
 * Combines two uses of one set of fields. readPage builds packets from paged input: reader holds a
 * PageHeader, buffer a ParsableBuffer, and position, cursor and pending track segments and packet
 * completeness. readLacingLength sums a run of lacing values for it. The second use starts a
 * consent flow: start treats buffer as the running BaseConsentFlow, position as the mode selector
 * and cursor as the resulting status. finishWithStatus clears that flow and posts the status, and
 * logStatus prints status names in debug mode.
 */
package com.velvovik.internal.consent;

import config.ConsentFlowRequest;

import logging.InternalLogger;

import app.render.ParsableBuffer;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.velvovik.internal.Tagged;
import com.velvovik.internal.services.AdServices;
import com.velvovik.internal.services.AndroidContextService;
import com.velvovik.sdk.base.MainThreadExecutor;

import extractor.InputSource;

import ogg.PageHeader;

import tasks.CallbackRunnable;

import util.DeviceMemoryCache;

import java.io.EOFException;
import java.io.IOException;

public final class ConsentFlow implements Tagged {
    /**
     * Packet path: index of the next segment in the current page, or negative when a new page must
     * be read. Consent path: 0 and 2 select branches in start.
     */
    public int position;
    /**
     * Packet path: true once the buffer holds a finished packet. Consent path: set after a flow is
     * posted and cleared by finishWithStatus.
     */
    public boolean pending;
    /**
     * A non-null value in start means a flow is already running, and start logs status 13.
     */
    public Object buffer;
    public Object reader;

    /**
     * Sums the lacing values starting at the given segment offset until a value below 255,
     * leaving the number of segments read in {@code cursor}.
     */
    public int readLacingLength(int offset) {
        // Example: with laces 255, 255, 10 starting at offset, the result is 520 and cursor is 3.
        // If the page ends while values are still 255, the loop stops at the segment count, and
        // the sum covers only the part of the packet on this page.
        this.cursor = 0;
        int length = 0;
        int sample;
        do {
            PageHeader header = (PageHeader) this.reader;
            if (this.cursor + offset >= header.pageSegmentCount) break;

            int[] laces = header.laces;
            int sampleSize = laces[this.cursor + offset];
            this.cursor++;
            sample = sampleSize;

            length += sampleSize;
        } while (sample == 255);
        return length;
    }

    /**
     * Reads the next complete packet into the buffer; returns false when the input ends.
     */
    public boolean readPage(InputSource input) throws IOException {
        ParsableBuffer packet = (ParsableBuffer) this.buffer;
        // A packet finished on the previous call has already been handed out, so the buffer is
        // reset before the next one is assembled.
        if (this.pending) {
            this.pending = false;
            packet.reset(0);
        }
        while (!this.pending) {
            PageHeader header = (PageHeader) this.reader;
            if (this.position < 0) {
                // Move to the next page and skip its header
                if (!header.skipToNextPage(input, -1L) || !header.populate(input, true)) return false;
                int skip = header.headerSize;
                int nextPosition;
                if ((header.type & 1) == 1 && packet.limit == 0) {
                    // A continued packet without earlier data: skip its leftover segments as well
                    skip += this.readLacingLength(0);
                    // Reading then starts after the leftover segments that were skipped.
                    nextPosition = this.cursor;
                } else {
                    nextPosition = 0;
                }
                try {
                    input.skipFully(skip);
                } catch (EOFException unused) {
                    return false;
                }
                this.position = nextPosition;
            }
            // segmentIndex is the first segment after this run of lacing values.
            int size = this.readLacingLength(this.position);
            int segmentIndex = this.position + this.cursor;
            // A zero-size run adds nothing and leaves pending false, so the loop goes on.
            if (size > 0) {
                packet.ensureCapacity(packet.limit + size);
                try {
                    input.readFully(packet.data, packet.limit, size, false);
                } catch (EOFException unused) {
                    return false;
                }
                packet.setLimit(packet.limit + size);
                boolean b = true;
                // If the last value read was 255, the packet continues on the next page. pending
                // stays false and the loop reads another page, keeping the bytes gathered so far.
                if (header.laces[segmentIndex - 1] == 255) {
                    b = false;
                }
                this.pending = b;
            }
            // Reaching the end of the page sets -1, so the next iteration reads a new page header.
            if (segmentIndex == header.pageSegmentCount) {
                segmentIndex = -1;
            }
            this.position = segmentIndex;
        }
        return true;
    }

    public int cursor;

    /**
     * Logs the consent status when debug mode is on.
     */
    public final void logStatus(int status) {
        // Nothing is logged unless debug mode is on. Any code not listed below is logged as
        // "failed internal".
        if (AdServices.debugMode) {
            String statusName;
            switch (status) {
                case 3: {
                    statusName = "obtained";
                    break;
                }
                case 4: {
                    statusName = "not required";
                    break;
                }
                case 5: {
                    statusName = "unavailable";
                    break;
                }
                case 11: {
                    statusName = "no internet connection";
                    break;
                }
                case 12: {
                    statusName = "failed without UI Context";
                    break;
                }
                case 13: {
                    statusName = "failed due to another dialog already shown";
                    break;
                }
                default: {
                    statusName = "failed internal";
                }
            }
            InternalLogger.log(Log.DEBUG,
                    "Consent Flow",
                    "Status: ".concat(statusName));
        }
    }

    public void start(ConsentFlowRequest request, boolean isBackgroundLoading, boolean isRepeatedAttempt) {
        this.reader = null;
        // When a flow is already active, the status is only logged; no callback is posted.
        if (buffer != null) {
            logStatus(13);
            return;
        }
        if (position == 0) {
            int status;
            // The callback always receives 5. Only the stored and logged value depends on privacy:
            // 5 if consent is required, otherwise 4.
            finishWithStatus(5);

            if (AdServices.privacy.isConsentRequired()) {
                status = 5;
            } else {
                status = 4;
            }

            this.cursor = status;
            logStatus(status);
            return;
        }

        // If there is no activity tracker yet but an activity was given, the request is passed to
        // a ConsentFlowTask on the background executor instead.
        if (AdServices.activityTracker == null && request.activity != null) {
            MainThreadExecutor.postOnBackground(new ConsentFlowTask((Activity) request.activity, request, isBackgroundLoading, isRepeatedAttempt));
            return;
        }
        Application app = ((AndroidContextService) AdServices.contextService).application;
        // Without an Application the flow finishes with status 12.
        if (app == null) {
            finishWithStatus(12);
            logStatus(12);
        } else {
            BaseConsentFlow baseConsentFlow;
            createFlow:
            {
                // Mode 2 tries the Google User Messaging Platform when its class is found. If the
                // class is missing or creation throws, control falls through to SimpleConsentFlow.
                // A successful creation breaks out of the labelled block and skips that fallback.
                if (position == 2) {
                    if (DeviceMemoryCache.findClass("com.google.android.ump.UserMessagingPlatform") != null) {
                        if (AdServices.debugMode) {
                            Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Google User Messaging platform");
                        }
                        try {
                            baseConsentFlow = UmpConsentFactory.create(app);
                            break createFlow;
                        } catch (Exception ex) {
                            String message = "Failed: " + ex;
                            Log.println(Log.ERROR, "CAS.AI", "Consent Flow: " + message);
                        }
                    }
                    if (AdServices.debugMode) {
                        Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Google User Messaging platform not included in build");
                    }
                }
                if (AdServices.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "Consent Flow: Create Simple GDPR platform");
                }
                baseConsentFlow = new SimpleConsentFlow();
            }
            baseConsentFlow.backgroundLoading = isBackgroundLoading;
            baseConsentFlow.activity = (Activity) request.activity;
            baseConsentFlow.policyUrl = (String) request.policyUrl;
            baseConsentFlow.listener = request.listener;
            baseConsentFlow.options = request.options;
            // A repeated attempt starts at status 3 and leaves noUiContext unchanged; otherwise
            // noUiContext is true exactly when no activity was supplied.
            if (isRepeatedAttempt) {
                baseConsentFlow.status = 3;
            } else {
                baseConsentFlow.noUiContext = (request.activity == null);
            }
            // Storing the flow makes later start calls stop with status 13 until finishWithStatus
            // clears it.
            buffer = baseConsentFlow;
            pending = true;
            MainThreadExecutor.postOnMain(baseConsentFlow);
        }
    }

    public void finishWithStatus(int status) {
        // Clearing buffer and pending lets a new start proceed before the status callback runs on
        // the background executor.
        buffer = null;
        pending = false;
        MainThreadExecutor.postOnBackground(new CallbackRunnable(status, this, 5));
    }

    @Override
    public String getTag() {
        throw null;
    }
}
