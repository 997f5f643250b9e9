/*
 * Pairs each alert level with an integer code and maps codes back to levels.
 */
package app.format;

public enum AlertLevel {
    LOW(0),
    HIGH(1),
    UNDEFINED(2);

    private int value;

    AlertLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant; a code that matches none, such as 5 or -1, yields HIGH rather than
     * UNDEFINED.
     */
    public static AlertLevel fromValue(int value){
        AlertLevel outputValue =  HIGH;
        for(AlertLevel alertLevel : AlertLevel.values()){
            if(value == alertLevel.getValue()){
                outputValue = alertLevel;
            }
        }

        return outputValue;
    }
}
