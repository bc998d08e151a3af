package com.obvoro.mygeomarket.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiUtils {

    /**
     * Construis la signature à partir d'un String et de la map de données
     *
     * @param url  Url du service
     * @param data Map des données à envoyer
     * @return String
     * @throws Exception
     */
    public static String constructSignatureFromData(String url, Map<String, String> data) throws Exception {
        if (data.size() < 2) {
            throw new Exception("Le nombre de param\u00e8tres n'est pas suffisant pour le calcul de la signature");
        }

        String canonicalRequest = URLEncoder.encode(url.toLowerCase(), "UTF-8") + "\n";

        //ON CONSTRUIT LA CHAINE COMPLETE DES DATAS
        SortedSet<String> keys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        keys.addAll(data.keySet());

        for (String key : keys) {
            String value = data.get(key);

            if (!key.toLowerCase().equals("signature")) {
                canonicalRequest += key.toLowerCase();
                canonicalRequest += ":";
                canonicalRequest += value;
                canonicalRequest += "\n";
            }
        }

        canonicalRequest = canonicalRequest.trim();

        // Only the parameter names are logged: values hold the auth token
        Logger.info("parameters = %s", keys);

        return canonicalRequest;
    }

    public static String getParams(String url, Map<String, String> data) {
        String parameters = "?";

        //ON CONSTRUIT LA CHAINE COMPLETE DES DATAS
        SortedSet<String> keys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        keys.addAll(data.keySet());

        for (String key : keys) {
            String value = data.get(key);

            if (!key.toLowerCase().equals("signature")) {
                parameters += key.toLowerCase();
                parameters += "=";

                parameters += value;
                parameters += "&";
            }
        }

        // Only the parameter names are logged: values hold the auth token
        Logger.info("parameters = %s", keys);
        return parameters.substring(0, parameters.length() - 1);
    }


    /**
     * Génère la signature du message
     *
     * @param signatureKey Clef de la signature
     * @param data         Données à signer
     * @return Signature hashée du message
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws java.io.UnsupportedEncodingException
     */
    public static String generateHashedSignature(String signatureKey, String data) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        //GET AN hmac_sha256 key from the raw key bytes
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec signingKey = new SecretKeySpec(signatureKey.getBytes(), "HmacSHA256");
        mac.init(signingKey);

        //COMPUTE THE HEX STRING
        String signature = printHexBinary(mac.doFinal(data.getBytes()));
        signature = signature.toLowerCase();
        return signature;
    }

    /**
     * Méthode de génération de la signature
     *
     * @param url          Url du service
     * @param data         Données de la demande
     * @param signatureKey Clef de la signature
     * @return Signature hashée
     */
    public static String getSignature(String url, Map<String, String> data, String signatureKey) {
        String signatureStr = "";
        String signatureHashed = "";

        try {
            signatureStr = ApiUtils.constructSignatureFromData(url, data);
        } catch (Exception e) {
            e.printStackTrace();
            return signatureHashed;
        }

        try {
            signatureHashed = ApiUtils.generateHashedSignature(signatureKey, signatureStr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return signatureHashed;
    }

    public static String getUrlAndSignature(String url, Map<String, String> data, String signatureKey) {
        String signatureStr = "";
        String signatureHashed = "";

        try {
            signatureStr = ApiUtils.constructSignatureFromData(url, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            signatureHashed = ApiUtils.generateHashedSignature(signatureKey, signatureStr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url + ApiUtils.getParams(url, data) + "&signature=" + signatureHashed;
    }


    /**
     * Convertit des octets en chaîne hexadécimale majuscule
     *
     * @param data Données hashées
     * @return Hexa de la donnée hashée
     */
    public static String printHexBinary(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }

        return r.toString();
    }

    private static final char[] hexCode = "0123456789ABCDEF".toCharArray();

    public static String createUrl(String url, HashMap<String, String> params) {
        List<String> toDelete = new ArrayList<String>();
        for (String key : params.keySet()) {
            String keyVar = "{" + key + "}";
            if (url.contains(keyVar)) {
                url = url.replace(keyVar, params.get(key));
                toDelete.add(key);
            }
        }

        Logger.info("url %s", url);
        for (String key : toDelete) {
            params.remove(key);
        }
        String signature = ApiUtils.getUrlAndSignature(url, params, "YOUR_SIGNATURE_KEY");

        return signature;
    }

    public static HashMap<String, String> getUrlVariablesConnected(String id, String accessMobile) {
        HashMap<String, String> urlVariables = new HashMap<String, String>();
        urlVariables.put("key", "YOUR_API_KEY");
        urlVariables.put("date", DateUtils.getSignatureDate());
        urlVariables.put("auth_user", id);
        urlVariables.put("auth_token", accessMobile);
        return urlVariables;
    }
}
