// Stand-in for the Easemob IM SDK's EMMucSharedFile: a file shared in a group (the stand-in server
// has no shared files; the type is named by the app's listener).
package com.hyphenate.chat;

public class EMMucSharedFile {
    private final String fileId;
    private final String fileName;

    EMMucSharedFile(String fileId, String fileName) {
        this.fileId = fileId;
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }
}
