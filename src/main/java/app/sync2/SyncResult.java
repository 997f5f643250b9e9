package app.sync2;

// used as a flag which has
//     * Boolean result -> success/error
//     * Boolean dataIsModified -> modified/unmodified

public enum SyncResult {

    /**
     * Only SuccessUnchanged and SuccessChanged count as success; every other value is a failure.
     */
    SuccessUnchanged, SuccessChanged, Error, WrongVersion, NotConnected, NotEnabled, result, ErrorInit, ErrorGeneral, ErrorUserAuth;

    /**
     * True only for SuccessChanged; failures are never reported as changed.
     */
    public boolean isChanged() {
        return this == SuccessChanged;
    }

    public boolean isSuccess() {
        return this == SuccessUnchanged || this == SuccessChanged;
    }
}
