/*
 * Runs demonstrations of the ZCollections helpers and Arrays.sort, writing results to the Android
 * log. getPersons builds a fresh list of thirteen Person objects on each call, so every test
 * starts from the same data and mutations in one test do not reach another.
 */
package com.privotra.support;

import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Test {

    public void testForEach(){
        Log.i("btquanto","=======================");
        Log.i("btquanto","TEST FOR EACH: Set all names and ae to X and 10 respectively");
        List<Person> persons = getPersons();
        // Let's change the name of all persons and their ages
        ZCollections.forEach(persons, person -> person.setName("X"));
        ZCollections.forEach(persons, person -> person.age = 10);
        // Every entry now logs as X | 10, because the two passes above changed the shared objects
        // in place.
        ZCollections.forEach(persons, person -> person.print());
    }

    public void testFilter(){
        Log.i("btquanto","=======================");
        Log.i("btquanto","TEST FILTER: Print persons whose age are from 18 to 25");
        List<Person> persons = this.getPersons();
        // The static type is List, so the List overload runs and returns a new LinkedList; the ten
        // people aged 18 through 25 (D to N) remain, and the source list is untouched.
        persons = ZCollections.filter(persons, person -> person.age >= 18 && person.age <= 25);

        ZCollections.forEach(persons, person -> person.print());
        ZCollections.forEach(persons, person -> Log.i("btquanto",  "Name: " + person.name));
    }

    public void testSort1(){
        Log.i("btquanto","=======================");
        Log.i("btquanto","TEST SORT: Sort compare to Ignore Case");
        String[] names = {"Barbara", "James", "Mary", "John",
                "Patricia", "Robert", "Michael", "Linda"};

        // Sorts in place case-insensitively; testSort2 does the same with an explicit lambda.
        Arrays.sort(names, String::compareToIgnoreCase);

    }

    public void testSort2(){
        Log.i("btquanto","=======================");
        Log.i("btquanto","TEST SORT: Sort compare to Ignore Case");
        String[] names = {"Barbara", "James", "Mary", "John",
                "Patricia", "Robert", "Michael", "Linda"};

        Arrays.sort(names, (a,b) -> {
            return a.compareToIgnoreCase(b);
        });

    }

    public void testSort3(){
        Log.i("btquanto","=======================");
        Log.i("btquanto","TEST SORT: Sort based on string length");
        String[] names = {"Barbara", "James", "Mary", "John",
                "Patricia", "Robert", "Michael", "Linda"};
       // Subtraction orders by ascending length and cannot overflow because lengths are
       // non-negative; the object sort is stable, so equal lengths keep input order: Mary, John,
       // James, Linda, Robert, Barbara, Michael, Patricia.
       Arrays.sort(names,
               (a, b) -> a.length() - b.length()
       );
    }



    /**
     * Inner, non-static class, so each instance needs an enclosing Test, which getPersons
     * supplies.
     */
    class Person{
        public Person(String name, int age) {
            this.name = name;
            this.age = age;
        }
        String name;
        int age;

        public void setName(String name){
            this.name = name;
        }

        public void print(){
            Log.i("Person",name + " | " + age);
        }
    }

    /**
     * Ages run from 15 to 25 with three people at 25, so the filter demo drops exactly the first
     * three.
     */
    private List<Person> getPersons()
    {
        List<Person> persons = new LinkedList<>();
        Person p1 = new Person("A",15);
        Person p2 = new Person("B",16);
        Person p3 = new Person("C",17);
        Person p4 = new Person("D",18);
        Person p5 = new Person("E",19);
        Person p6 = new Person("F",20);
        Person p7 = new Person("G",21);
        Person p8 = new Person("H",22);
        Person p9 = new Person("I",23);
        Person p10 = new Person("K",24);
        Person p11 = new Person("L",25);
        Person p12 = new Person("M",25);
        Person p13 = new Person("N",25);
        for (Person p : Arrays.asList( p1, p2, p3, p4, p5, p6, p7, p8, p9,p10,p11,p12,p13 )){
            persons.add(p);
        }
        return persons;
    }
}
