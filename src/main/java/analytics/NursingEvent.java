/*
 * Analytics event types, each pairing a numeric id, sent as a string by getId, with the event name
 * key passed to Firebase.
 */
package analytics;

public enum NursingEvent {

    NewUser(0, "nursing_new_user"),
    Error(1, "nursing_error"),
    PurchaseOneTime(2, "nursing_purchase_one_time"),
    PurchaseAbo(3, "nursing_purchase_abo");

    private final String key;
    private final int number;

    NursingEvent(int number, String key){
        this.number = number;
        this.key = key;
    }

    public String getKey(){
        return key;
    }

    public String getId(){
        return Integer.toString(number);
    }
}
