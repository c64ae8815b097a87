/*
 * Runs GeniusTsMan.doRegister on the worker thread that dealNotRegist starts.
 */
package com.jaldarix.tsad;

class RegisterRunnable implements Runnable {
	final GeniusTsMan manager;
	
	RegisterRunnable(GeniusTsMan manager){
		this.manager = manager;
	}
	
	@Override
	public void run() {
		manager.doRegister();
	}
}
