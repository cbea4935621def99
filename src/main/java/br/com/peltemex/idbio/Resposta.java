/*
 * Lets one thread block until another supplies a string reply. responder stores the reply, sets
 * the flag and signals the condition made from the shared lock. awaitRespondido waits under that
 * lock until the flag is set.
 */
package br.com.peltemex.idbio;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class Resposta {
    private boolean respondido = false;
    private String resposta = "";
    private final Lock lock;
    private final Condition condRespondido;

    public Resposta(Lock lock) {
        this.lock = lock;
        condRespondido = lock.newCondition();
    }

    public void responder(String resposta) {
        this.resposta = resposta;
        respondido = true;
        if (lock != null)
            lock.lock();
        try {
            condRespondido.signal();
        } finally {
            lock.unlock();
        }
    }

    public String getResposta() {
        return this.resposta;
    }

    public String awaitRespondido() {
        if (lock != null)
            lock.lock();
        try {
            // Looping on the flag covers spurious wakeups, and also a reply that arrived before
            // the wait began.
            while (!respondido) {
                condRespondido.await();
            }
            return this.resposta;

        } catch (InterruptedException e) {
            resposta = "";
            return this.resposta;
        } finally {
            if (lock != null)
                lock.unlock();
        }
    }
}
