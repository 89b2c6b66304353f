/*
 * Plain holder read by SoundAdapter, which compares uri with equals to mark the selection.
 */
package app.alarm.model;

/** A sound of the device: its title and its uri as a string. */
public class SoundItem {

    public String name;
    public String uri;

    public SoundItem(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }
}
