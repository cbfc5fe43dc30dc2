/*
 * Holds one published service object together with its socket name, the method cache for its class
 * and a reference count. Transient holders get generated names and start at zero references,
 * because the code that sends them calls retain; named holders take the class's SocketName value
 * and start at one.
 */
package com.mibelor.vphone.ipc;

import java.util.concurrent.atomic.AtomicInteger;

public class ServiceHolder {

    private static int idCounter=0;
    private synchronized int nextId() {
        return ++idCounter;
    }

    private final MethodCache methods;
    private final String name;

    public Object target;
    private boolean transientFlag;
    public AtomicInteger refCount;

    public ServiceHolder(Class<?> clz, Object object,boolean isTransient){
        this.methods = MethodCache.forClass(clz);
        if(isTransient){
            name = "#mehod"+nextId();
            refCount = new AtomicInteger(0);
        }else{
            // The class must carry SocketName here, or getAnnotation returns null and construction
            // fails.
            name = clz.getAnnotation(SocketName.class).value();
            refCount = new AtomicInteger(1);
        }
        this.transientFlag = isTransient;
        target = object;
    }

    public boolean isTransient(){
        return transientFlag;
    }

    public String getName(){
        return name;
    }

    public void retain(){
        refCount.addAndGet(1);
    }

    public int release(){
        return refCount.decrementAndGet();
    }

    public SocketMethod getMethod(String methodName){
        return methods.getHandler(methodName);
    }

    public Object getTarget(){
        return target;
    }
}
