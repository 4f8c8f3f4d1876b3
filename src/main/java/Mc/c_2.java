package Mc;

/**
 * Base of the content values: a() answers the value an instance stands for.
 */
public abstract class c_2 {
    public abstract Long a();
}
