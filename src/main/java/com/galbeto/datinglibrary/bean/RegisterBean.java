package com.galbeto.datinglibrary.bean;

/**
 * Process-wide holder of the data typed during registration, so a screen opened again can refill
 * it.
 */
public class RegisterBean {

    private static volatile RegisterBean mInstance;

    private String name;

    private RegisterBean() {
    }

    public static RegisterBean getInstance() {
        if (mInstance == null) {
            synchronized (RegisterBean.class) {
                if (mInstance == null) {
                    mInstance = new RegisterBean();
                }
            }
        }
        return mInstance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
