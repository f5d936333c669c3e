/*
 * Event type that notifies MStorage.IOnStorageLoaded listeners through MStorage, carrying no
 * payload.
 */
package com.tencent.mm.sdk.storage;

class MStorage$2 extends MStorageEvent
{
    final MStorage storage;

    MStorage$2(MStorage storage)
    {
        super();
        this.storage = storage;
    }

    @Override
    protected void processEvent(Object listener, Object event)
    {
      // The event argument is ignored; only the listener is passed on.
      MStorage.access$2700((MStorage.IOnStorageLoaded)listener);
    }
}
