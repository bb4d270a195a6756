/*
 * Runs as a posted Runnable, so the SkuDetailsListener hears about a failed consume on the
 * handler's thread. The table parallels PurchaseTask's but uses a separate number range: for
 * example, -1001 becomes 23 here, where PurchaseTask uses 4.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Turns a nonzero response code into a local consume error number on the handler's thread, holding
 * owner.skuLock.
 */
class ResponseCodeErrorNotifier implements Runnable {
	
	/**
	 * The owner and its skuLock are reached through this task's own task field.
	 */
	final SkuDetailsQueryTask task;
	private final int responseCode;
	private final SkuDetailsListener listener;

	ResponseCodeErrorNotifier(final SkuDetailsQueryTask task, final int responseCode, 
			final SkuDetailsListener listener) {
		this.task = task;
		this.responseCode = responseCode;
		this.listener = listener;
	}

	@Override
	public void run() {
		synchronized (this.task.task.owner.skuLock) {
			// Codes that share a number: 1 and -1005 give 26; 5 and -1007 give 29; 2, -1008 and
			// unlisted codes give 32. -1002 gives 56 and -10010 gives 38. Example: response 6
			// reports 30.
			switch (this.responseCode) {
			case -1001: 
				this.task.task.owner.notifySkuDetailsError(this.listener, 23);
				break;
				
			case 1:
				this.task.task.owner.notifySkuDetailsError(this.listener, 26);
				break;
				
			case 2:
				this.task.task.owner.notifySkuDetailsError(this.listener, 32);
				break;
				
			case 3:
				this.task.task.owner.notifySkuDetailsError(this.listener, 27);
				break;
				
			case 4:
				this.task.task.owner.notifySkuDetailsError(this.listener, 28);
				break;
				
			case 5:
				this.task.task.owner.notifySkuDetailsError(this.listener, 29);
				break;
				
			case 6:
				this.task.task.owner.notifySkuDetailsError(this.listener, 30);
				break;
				
			case 7:
				this.task.task.owner.notifySkuDetailsError(this.listener, 31);
				break;
				
			case -1007:
				this.task.task.owner.notifySkuDetailsError(this.listener, 29);
				break;
				
			case -1008:
				this.task.task.owner.notifySkuDetailsError(this.listener, 32);
				break;
				
			case -1006:
				this.task.task.owner.notifySkuDetailsError(this.listener, 25);
				break;
				
			case -1003:
				this.task.task.owner.notifySkuDetailsError(this.listener, 35);
				break;
				
			case -1009:
				this.task.task.owner.notifySkuDetailsError(this.listener, 33);
				break;
				
			case -1004:
				this.task.task.owner.notifySkuDetailsError(this.listener, 34);
				break;
				
			case -1002:
				this.task.task.owner.notifySkuDetailsError(this.listener, 56);
				break;
				
			case -1005:
				this.task.task.owner.notifySkuDetailsError(this.listener, 26);
				break;
				
			case -10010:
				this.task.task.owner.notifySkuDetailsError(this.listener, 38);
				break;
				
			default:
				this.task.task.owner.notifySkuDetailsError(this.listener, 32);
				break;
			}
		}
	}

}
