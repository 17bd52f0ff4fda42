package hu.belririx.crm.kreatvhibabejelentojava;

//A rejtett címek (küldő és cég) visszafejtője. A projekt szabálya szerint ezeket a kódolt szövegeket
//nem fejtjük vissza: a decrypt mindig kivételt dob, amelyet a hívók elkapnak, a cím üres marad.
public class orbMCrypt {

    /**
     * No input ever returns a value, so every caller must catch this.
     */
    public byte[] decrypt(String code) throws Exception {
        throw new Exception("A kódolt cím nem fejthető vissza");
    }
}
