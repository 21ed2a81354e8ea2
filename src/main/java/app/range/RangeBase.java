package app.range;

/** The common base of the range helper classes. */
abstract class RangeBase {
}
