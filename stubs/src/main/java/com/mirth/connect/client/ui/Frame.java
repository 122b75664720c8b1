// Stand-in for the Mirth Administrator's main Frame. It is no window here: alerts and working
// messages print one line to standard output, and nothing is left unsaved to ask about.
package com.mirth.connect.client.ui;

import com.mirth.connect.client.core.Client;

import java.util.UUID;

public class Frame {
    public Client mirthClient;

    public void alertInformation(Object parent, String message) {
        System.out.println("Information: " + message);
    }

    public void alertWarning(Object parent, String message) {
        System.out.println("Warning: " + message);
    }

    public void alertThrowable(Object parent, Throwable t) {
        System.out.println("Error: " + t);
    }

    /** Answers whether a refresh is to be skipped for unsaved changes: there are none here. */
    public boolean alertRefresh() {
        return false;
    }

    public String startWorking(String displayText) {
        System.out.println(displayText);
        return UUID.randomUUID().toString();
    }

    /**
     * Empty in this stub, whereas the real Frame clears the working status that startWorking
     * showed.
     */
    public void stopWorking(String workingId) {
    }

    /** The real frame enables its Save button; this one has none. */
    public void setSaveEnabled(boolean enabled) {
    }
}
