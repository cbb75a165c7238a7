package cn.uc.gamesdk.even;

/**
 * Stand-in for the UC game SDK's event receiver: its {@link Subscribe} methods get the events.
 */
public abstract class SDKEventReceiver {
}
