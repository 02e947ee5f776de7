package com.garrivo.jsmodel.widgets.wheel;

/**
 * The wheel type that OnWheelChangedListener and OnWheelScrollListener name. The area picker
 * turns LoopView wheels; nothing builds a WheelView.
 */
public class WheelView {
}
