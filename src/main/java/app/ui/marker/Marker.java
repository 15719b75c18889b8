package app.ui.marker;

public interface Marker {
}
