package jp.co.dalletra.car;

/**
 * A session with the car over the link; EventManager holds one while a car-key session is open.
 */
public class CarSession {
}
