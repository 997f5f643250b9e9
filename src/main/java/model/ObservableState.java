/*
 * Holds a progress value and a text label; each setter stores its value, marks the object changed
 * and notifies registered observers without an argument, so observers read the state through the
 * getters.
 */
package model;

import java.util.Observable;

public class ObservableState extends Observable {

    private String label;
    private double value;

    public ObservableState(){
        value = 0;
        label = "";
    }

    public void setValue(double progress){
        value = progress;
        setChanged();
        notifyObservers();
    }

    public void setLabel(String text){
        label = text;
        setChanged();
        notifyObservers();
    }

    public String getLabel(){
        return label;
    }

    public double getValue(){
        return value;
    }
}
