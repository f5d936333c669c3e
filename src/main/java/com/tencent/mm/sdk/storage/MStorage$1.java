/*
 * Event type that delivers String change events to MStorage.IOnStorageChange listeners through
 * MStorage.
 */
package com.tencent.mm.sdk.storage;

class MStorage$1 extends MStorageEvent
{
    final MStorage storage;

    MStorage$1(MStorage storage)
    {
        super();
        this.storage = storage;
    }

    @Override
    protected void processEvent(Object listener, Object event)
    {
      // An event that is not a String fails here with ClassCastException.
      MStorage.access$2400((MStorage.IOnStorageChange)listener, (String)event);
    }
}
